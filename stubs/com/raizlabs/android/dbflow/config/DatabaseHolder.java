// Stand-in for DBFlow's DatabaseHolder (not served): which database holds each table class.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {
    final Map<Class<?>, DatabaseDefinition> tables = new HashMap<>();
}
