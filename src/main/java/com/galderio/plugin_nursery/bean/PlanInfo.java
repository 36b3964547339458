/*
 * Holds eleven String values, named for a hybrid, a USID and three resource code and name sets,
 * each reachable only through a plain getter and setter pair with no checks or derived values.
 */
package com.galderio.plugin_nursery.bean;

public class PlanInfo {

    /**
     * Fields are package-private and start as null, so code outside this package sees only what
     * the setters stored, and a getter returns null until its setter has run.
     */
    String HYBRID_CODE;
    String HYBRID_NAME;
    String HYBRID_TYPE_NAME;
    String USID;
    String RESOURCE_CODE;
    String RESOURCE_NAME;
    String RESOURCE_TYPE_NAME;
    /**
     * The unsuffixed, 1 and 2 resource sets are independent: setting one never fills or clears the
     * others, and only the unsuffixed set has a type name.
     */
    String RESOURCE_CODE1;
    String RESOURCE_NAME1;
    String RESOURCE_CODE2;
    String RESOURCE_NAME2;


    public String getHYBRID_CODE() {
        return HYBRID_CODE;
    }



    /**
     * Stores the reference as given, including null or empty text, with no trimming or format
     * check; every setter below behaves the same way.
     */
    public void setHYBRID_CODE(String HYBRID_CODE){ this.HYBRID_CODE=HYBRID_CODE;}

    public String getHYBRID_NAME() {
        return HYBRID_NAME;
    }



    public void setHYBRID_NAME(String HYBRID_NAME){ this.HYBRID_NAME=HYBRID_NAME;}

    public String getHYBRID_TYPE_NAME() {
        return HYBRID_TYPE_NAME;
    }



    public void setHYBRID_TYPE_NAME(String HYBRID_TYPE_NAME){ this.HYBRID_TYPE_NAME=HYBRID_TYPE_NAME;}

    public String getUSID() {
        return USID;
    }



    public void setUSID(String USID){ this.USID=USID;}

    public String getRESOURCE_CODE() {
        return RESOURCE_CODE;
    }


    public void setRESOURCE_CODE(String RESOURCE_CODE){ this.RESOURCE_CODE=RESOURCE_CODE;}

    public String getRESOURCE_NAME() {
        return RESOURCE_NAME;
    }


    public void setRESOURCE_NAME(String RESOURCE_NAME){ this.RESOURCE_NAME=RESOURCE_NAME;}

    public String getRESOURCE_TYPE_NAME() {
        return RESOURCE_TYPE_NAME;
    }


    public void setRESOURCE_TYPE_NAME(String RESOURCE_TYPE_NAME){ this.RESOURCE_TYPE_NAME=RESOURCE_TYPE_NAME;}

    public String getRESOURCE_CODE1() {
        return RESOURCE_CODE1;
    }


    public void setRESOURCE_CODE1(String RESOURCE_CODE1){ this.RESOURCE_CODE1=RESOURCE_CODE1;}

    public String getRESOURCE_NAME1() {
        return RESOURCE_NAME1;
    }


    public void setRESOURCE_NAME1(String RESOURCE_NAME1){ this.RESOURCE_NAME1=RESOURCE_NAME1;}

    public String getRESOURCE_CODE2() {
        return RESOURCE_CODE2;
    }


    public void setRESOURCE_CODE2(String RESOURCE_CODE2){ this.RESOURCE_CODE2=RESOURCE_CODE2;}

    public String getRESOURCE_NAME2() {
        return RESOURCE_NAME2;
    }


    public void setRESOURCE_NAME2(String RESOURCE_NAME2){ this.RESOURCE_NAME2=RESOURCE_NAME2;}
}
