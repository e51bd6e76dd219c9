/*
 * Read-only holder for eleven string fields of one record. With no setters and only the default
 * constructor, every field stays null unless filled reflectively, for example by a JSON library.
 * Salary and years are Strings, so callers must parse them before comparing.
 */
package com.melvira.dealer.bean;

public class JobDetailsBean {
    private String title;
    private String salary;
    private String city;
    private String years;
    private String education;
    private String post;
    private String logo;
    private String name;
    private String main;
    private String region;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getSalary() {
        return salary;
    }

    public String getCity() {
        return city;
    }

    public String getYears() {
        return years;
    }

    public String getEducation() {
        return education;
    }

    public String getPost() {
        return post;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getRegion() {
        return region;
    }

    public String getDescription() {
        return description;
    }
}
