/*
 * Plain data holder for a keyword's id, name and icon URL. KeywordDao persists it and lists it per
 * display record through a join query.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "KEYWORD".
 */
public class Keyword {

    /**
     * Null before insert. KeywordDao then writes the generated rowid here.
     */
    private Long id;
    private String name;
    private String iconUrl;

    public Keyword() {
    }

    public Keyword(Long id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
