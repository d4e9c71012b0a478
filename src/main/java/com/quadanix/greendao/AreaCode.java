/*
 * Plain row object for the AREA_CODE table, converted by AreaCodeDao: id is the row key, and a
 * null id lets an insert assign one that the DAO writes back. code and name are free text columns.
 */
package com.quadanix.greendao;

/**
 * Entity mapped to table "AREA_CODE".
 */
public class AreaCode {

    private Long id;
    private String code;
    private String name;

    public AreaCode() {
    }

    public AreaCode(Long id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
