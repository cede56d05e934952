/*
 * Exposes fixed resource ids. Each getter pairs a decoded resource name, and for some getters a
 * decoded package, with one ResourceIdLookup method. The resource type and the package searched
 * therefore depend on which lookup method a getter calls. Results are looked up again on every
 * call, not cached. A getter returns 0 when its lookup fails or finds nothing.
 */
package com.ss.android.socialbase.appdownloader;

import com.hunting.matrix_callershow.StringDecoder;

public class ResourceIds {

    /**
     * Routed through getResourceIdByName, so the app's own package is searched.
     */
    public static int getResourceIdA() {
        return ResourceIdLookup.getResourceIdByName(StringDecoder.decode(""));
    }

    /**
     * Uses the lookup's getResourceIdF variant, the same one getResourceIdR uses.
     */
    public static int getResourceIdB() {
        return ResourceIdLookup.getResourceIdF(StringDecoder.decode(""));
    }

    /**
     * Searches an explicit decoded package through getResourceIdInNamedPackage, rather than the
     * app's own package.
     */
    public static int getResourceIdC() {
        return ResourceIdLookup.getResourceIdInNamedPackage(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Same route as getResourceIdC, with its own decoded name and package.
     */
    public static int getResourceIdD() {
        return ResourceIdLookup.getResourceIdInNamedPackage(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Calls ResourceIdLookup.getResourceIdD. That is a different method from this class's own
     * getResourceIdD despite the shared letter.
     */
    public static int getResourceIdE() {
        return ResourceIdLookup.getResourceIdD(StringDecoder.decode(""));
    }

    /**
     * This getter and all the getters through getResourceIdQ use ResourceIdLookup.getResourceIdE,
     * each with its own decoded name.
     */
    public static int getResourceIdF() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdG() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdH() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdI() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdJ() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdK() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdL() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdM() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdN() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdO() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdP() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdQ() {
        return ResourceIdLookup.getResourceIdE(StringDecoder.decode(""));
    }

    public static int getResourceIdR() {
        return ResourceIdLookup.getResourceIdF(StringDecoder.decode(""));
    }

    /**
     * Goes through getResourceIdInPackage, which wraps the package-name read in a try of its own.
     */
    public static int getResourceIdS() {
        return ResourceIdLookup.getResourceIdInPackage(StringDecoder.decode(""));
    }

    /**
     * This getter and the next two pass a decoded package to getResourceIdWithPackage instead of
     * the app's own package.
     */
    public static int getResourceIdT() {
        return ResourceIdLookup.getResourceIdWithPackage(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public static int getResourceIdU() {
        return ResourceIdLookup.getResourceIdWithPackage(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public static int getResourceIdV() {
        return ResourceIdLookup.getResourceIdWithPackage(StringDecoder.decode(""), StringDecoder.decode(""));
    }

}
