// Stand-in for the NewbieGuide library (not served): the shapes a highlighted area may take.
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape {
        RECTANGLE, ROUND_RECTANGLE
    }
}
