/*
 * Serializable pair of a visa name string and a visa URL string, each read and written through a
 * plain getter and setter with no checks.
 */
package com.evdelin.model.journey;

import java.io.Serializable;

public class JourneyVisaItem implements Serializable {

    private String itin_visa_name;
    private String itin_visa_url;
    public String getItin_visa_name()
    {
        return itin_visa_name;
    }
    public void setItin_visa_name(String itin_visa_name)
    {
        this.itin_visa_name = itin_visa_name;
    }
    public String getItin_visa_url()
    {
        return itin_visa_url;
    }
    public void setItin_visa_url(String itin_visa_url)
    {
        this.itin_visa_url = itin_visa_url;
    }
}
