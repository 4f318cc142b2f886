package com.obvovo.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for a JSON object whose schools array fills schoolList with school_id and school
 * pairs.
 */
public class SchoolModel {
    @SerializedName("schools")public ArrayList<School> schoolList;

    public class School{
        @SerializedName("school_id")
        public int schoolId;
        public String school;
    }
}
