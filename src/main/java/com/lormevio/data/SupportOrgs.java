/*
 * Models an organisation-picker response as a nearby list plus all organisations grouped into
 * titled sections, each organisation tied to a city code. ListEntity is one organisation, and
 * GroupEntity pairs a section title with its organisations; both implement Serializable. The outer
 * lists are public and also have getters and setters, so direct access and the accessors reach the
 * same fields.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;

import java.io.Serializable;
import java.util.List;

@JsonObject
public class SupportOrgs {

    public List<ListEntity> nearbyOrgList;
    public List<GroupEntity> list;

    public List<ListEntity> getNearbyOrgList() {
        return nearbyOrgList;
    }

    public void setNearbyOrgList(List<ListEntity> nearbyOrgList) {
        this.nearbyOrgList = nearbyOrgList;
    }

    public List<GroupEntity> getList() {
        return list;
    }

    public void setList(List<GroupEntity> list) {
        this.list = list;
    }

    @JsonObject
    public static class ListEntity implements Serializable {

        public String ccitycode;
        public String corgname;
        public String csortletter;

        /**
         * Leaves all three fields null; callers must fill them through the public fields or the
         * setters.
         */
        public ListEntity() {
        }

        /**
         * The argument order differs from the field order: new ListEntity(code, letter, name) sets
         * ccitycode to code, csortletter to letter and corgname to name.
         */
        public ListEntity(String ccitycode, String csortletter, String corgname) {
            this.ccitycode = ccitycode;
            this.csortletter = csortletter;
            this.corgname = corgname;
        }

        /**
         * Leaves csortletter null until setCsortletter is called.
         */
        public ListEntity(String ccitycode, String corgname) {
            this.ccitycode = ccitycode;
            this.corgname = corgname;
        }


        public String getCcitycode() {
            return ccitycode;
        }

        public void setCcitycode(String ccitycode) {
            this.ccitycode = ccitycode;
        }

        public String getCorgname() {
            return corgname;
        }

        public void setCorgname(String corgname) {
            this.corgname = corgname;
        }

        public String getCsortletter() {
            return csortletter;
        }

        public void setCsortletter(String csortletter) {
            this.csortletter = csortletter;
        }

        @Override
        public String toString() {
            // Unlike the city version, this prints all three fields, csortletter included.
            return "ListEntity{" +
                    "ccitycode='" + ccitycode + '\'' +
                    ", corgname='" + corgname + '\'' +
                    ", csortletter='" + csortletter + '\'' +
                    '}';
        }
    }

    @JsonObject
    public static class GroupEntity implements Serializable {

        private String sectiontitle;
        private List<ListEntity> sectionorgs;

        public String getSectiontitle() {
            return sectiontitle;
        }

        public void setSectiontitle(String sectiontitle) {
            this.sectiontitle = sectiontitle;
        }

        public List<ListEntity> getSectionorgs() {
            return sectionorgs;
        }

        public void setSectionorgs(List<ListEntity> sectionorgs) {
            this.sectionorgs = sectionorgs;
        }

        @Override
        public String toString() {
            return "GroupEntity{" +
                    "sectiontitle='" + sectiontitle + '\'' +
                    ", sectionorgs=" + sectionorgs +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SupportOrgs{" +
                "nearbyOrgList=" + nearbyOrgList +
                ", list=" + list +
                '}';
    }
}
