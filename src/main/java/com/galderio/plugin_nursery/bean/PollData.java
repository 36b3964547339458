/*
 * Carries seventeen String values for one record: an ID, NUR_ID and USID, a resource and a hybrid
 * each with an id, code, name, type and type name, then NEWCODE, INDUCE and a STATUS with its
 * STATUSNAME. All access goes through getter and setter pairs that store and return what they are
 * given without checks, so the object is only as consistent as the code that fills it.
 */
package com.galderio.plugin_nursery.bean;

public class PollData {
    /**
     * Every field starts as null and is package-private, so code outside this package sees only
     * what the setters stored.
     */
    String ID;
    String NUR_ID;
    String USID;
    String RESOURCE_ID;
    String RESOURCE_CODE;
    String RESOURCE_NAME;
    /**
     * Type and type name are stored separately and never derived from each other, so updating
     * RESOURCE_TYPE leaves RESOURCE_TYPE_NAME as it was; the same holds for the hybrid pair and
     * for STATUS and STATUSNAME.
     */
    String RESOURCE_TYPE;
    String RESOURCE_TYPE_NAME;
    String HYBRID_ID;
    String HYBRID_CODE;
    String HYBRID_NAME;
    String HYBRID_TYPE;
    String HYBRID_TYPE_NAME;
    String NEWCODE;
    /**
     * INDUCE is kept as plain text like the rest; nothing here parses or bounds it.
     */
    String INDUCE;
    String STATUS;
    String STATUSNAME;

    public String getID() {
        return ID;
    }

    public void setID(String ID){ this.ID=ID;}

    public String getNUR_ID() {
        return NUR_ID;
    }

    public void setNUR_ID(String NUR_ID){ this.NUR_ID=NUR_ID;}

    public String getUSID() {
        return USID;
    }

    public void setUSID(String USID){ this.USID=USID;}

    public String getRESOURCE_ID() {
        return RESOURCE_ID;
    }

    public void setRESOURCE_ID(String RESOURCE_ID){ this.RESOURCE_ID=RESOURCE_ID;}

    public String getRESOURCE_CODE() {
        return RESOURCE_CODE;
    }

    public void setRESOURCE_CODE(String RESOURCE_CODE){ this.RESOURCE_CODE=RESOURCE_CODE;}

    public String getRESOURCE_NAME() {
        return RESOURCE_NAME;
    }

    public void setRESOURCE_NAME(String RESOURCE_NAME){ this.RESOURCE_NAME=RESOURCE_NAME;}

    public String getRESOURCE_TYPE() {
        return RESOURCE_TYPE;
    }

    public void setRESOURCE_TYPE(String RESOURCE_TYPE){ this.RESOURCE_TYPE=RESOURCE_TYPE;}

    public String getRESOURCE_TYPE_NAME() {
        return RESOURCE_TYPE_NAME;
    }

    public void setRESOURCE_TYPE_NAME(String RESOURCE_TYPE_NAME){ this.RESOURCE_TYPE_NAME=RESOURCE_TYPE_NAME;}

    public String getHYBRID_ID() {
        return HYBRID_ID;
    }

    public void setHYBRID_ID(String HYBRID_ID){ this.HYBRID_ID=HYBRID_ID;}

    public String getHYBRID_CODE() {
        return HYBRID_CODE;
    }

    public void setHYBRID_CODE(String HYBRID_CODE){ this.HYBRID_CODE=HYBRID_CODE;}

    public String getHYBRID_NAME() {
        return HYBRID_NAME;
    }

    public void setHYBRID_NAME(String HYBRID_NAME){ this.HYBRID_NAME=HYBRID_NAME;}


    public String getHYBRID_TYPE() {
        return HYBRID_TYPE;
    }

    public void setHYBRID_TYPE(String HYBRID_TYPE){ this.HYBRID_TYPE=HYBRID_TYPE;}

    public String getHYBRID_TYPE_NAME() {
        return HYBRID_TYPE_NAME;
    }

    public void setHYBRID_TYPE_NAME(String HYBRID_TYPE_NAME){ this.HYBRID_TYPE_NAME=HYBRID_TYPE_NAME;}

    public String getNEWCODE() {
        return NEWCODE;
    }

    public void setNEWCODE(String NEWCODE){ this.NEWCODE=NEWCODE;}

    public String getINDUCE() {
        return INDUCE;
    }

    public void setINDUCE(String INDUCE){ this.INDUCE=INDUCE;}

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS){ this.STATUS=STATUS;}

    public String getSTATUSNAME() {
        return STATUSNAME;
    }

    public void setSTATUSNAME(String STATUSNAME){ this.STATUSNAME=STATUSNAME;}

}
