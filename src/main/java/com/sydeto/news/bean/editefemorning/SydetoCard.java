package com.sydeto.news.bean.editefemorning;

/**
 * The user's card at the top of the customise screen: name, company and profession.
 */
public class SydetoCard {
    private String name;
    private String company;
    private String work_desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getWork_desc() {
        return work_desc;
    }

    public void setWork_desc(String work_desc) {
        this.work_desc = work_desc;
    }
}
