/*
 * Serializable detail record for one itinerary: id, name, praise count, a line string, lists of
 * visa, hotel and city-day entries, flight text with its URL, city and day counts, a ticket URL
 * and share info. Every member is a plain getter and setter pair with no checks, derivation or
 * defaults.
 */
package com.evdelin.model.journey;

import java.io.Serializable;
import java.util.List;

public class OfficalSelectDetail implements Serializable
{

    private String itin_id;
    private String itin_name;
    /**
     * Counts here, like itin_city_nums and itin_days, are held as strings, so callers that need
     * numbers must parse them and handle null or non-numeric text.
     */
    private String praise_count;
    private String line_drive_line;
    /**
     * The three list fields have no initializer and stay null until their setters run.
     * JourneyItinItem differs: its constructor starts its lists empty.
     */
    private List<JourneyVisaItem> itin_visa;
    private List<JourneyHotelItem> itin_hotel;
    private String itin_flights;
    private String itin_flights_url;
    /**
     * Not derived from itin_city_day, and nothing here keeps this count in step with that list's
     * size.
     */
    private String itin_city_nums;
    private String itin_days;
    private List<JourneyCityDayItem> itin_city_day;
    private String sale_tickets_url;
    private JourneyShareInfo share;

    public String getItin_id()
    {
        return itin_id;
    }

    public void setItin_id(String itin_id)
    {
        this.itin_id = itin_id;
    }

    public String getItin_name()
    {
        return itin_name;
    }

    public void setItin_name(String itin_name)
    {
        this.itin_name = itin_name;
    }

    public String getPraise_count()
    {
        return praise_count;
    }

    public void setPraise_count(String praise_count)
    {
        this.praise_count = praise_count;
    }

    public String getLine_drive_line()
    {
        return line_drive_line;
    }

    public void setLine_drive_line(String line_drive_line)
    {
        this.line_drive_line = line_drive_line;
    }

    public List<JourneyVisaItem> getItin_visa()
    {
        return itin_visa;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getItin_visa. The hotel and city-day setters do the same.
     */
    public void setItin_visa(List<JourneyVisaItem> itin_visa)
    {
        this.itin_visa = itin_visa;
    }

    public List<JourneyHotelItem> getItin_hotel()
    {
        return itin_hotel;
    }

    public void setItin_hotel(List<JourneyHotelItem> itin_hotel)
    {
        this.itin_hotel = itin_hotel;
    }

    public String getItin_flights()
    {
        return itin_flights;
    }

    public void setItin_flights(String itin_flights)
    {
        this.itin_flights = itin_flights;
    }

    public String getItin_flights_url()
    {
        return itin_flights_url;
    }

    public void setItin_flights_url(String itin_flights_url)
    {
        this.itin_flights_url = itin_flights_url;
    }

    public String getItin_city_nums()
    {
        return itin_city_nums;
    }

    public void setItin_city_nums(String itin_city_nums)
    {
        this.itin_city_nums = itin_city_nums;
    }

    public String getItin_days()
    {
        return itin_days;
    }

    public void setItin_days(String itin_days)
    {
        this.itin_days = itin_days;
    }

    public List<JourneyCityDayItem> getItin_city_day()
    {
        return itin_city_day;
    }

    public void setItin_city_day(List<JourneyCityDayItem> itin_city_day)
    {
        this.itin_city_day = itin_city_day;
    }

    public String getSale_tickets_url()
    {
        return sale_tickets_url;
    }

    public void setSale_tickets_url(String sale_tickets_url)
    {
        this.sale_tickets_url = sale_tickets_url;
    }

    public JourneyShareInfo getShare()
    {
        return share;
    }

    public void setShare(JourneyShareInfo share)
    {
        this.share = share;
    }

    

}
