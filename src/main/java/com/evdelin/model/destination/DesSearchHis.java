/*
 * Serializable record tied by annotations to the des_search_history table, where each persisted
 * field names its column and id carries @Id. The five-argument constructor fills every persisted
 * field except id, which stays 0 until setId is called. The display flags isHead and isNomal are
 * marked @Transient instead of @Column, start as true, and change only through their setters.
 */
package com.evdelin.model.destination;

import com.asiainfo.ech.base.db.annotation.Column;
import com.asiainfo.ech.base.db.annotation.Id;
import com.asiainfo.ech.base.db.annotation.Table;
import com.asiainfo.ech.base.db.annotation.Transient;

import java.io.Serializable;

@Table(name="des_search_history")
public class DesSearchHis implements Serializable
{

    @Id
    private int id;
    @Column(column = "dest_type")
    private String dest_type;
    @Column(column = "dest_id")
    private String dest_id;
    @Column(column = "dest_name")
    private String dest_name;
    @Column(column = "parent_name")
    private String parent_name;
    /**
     * Held as a long, and the constructor takes it as given, so the caller decides its unit and
     * clock.
     */
    @Column(column = "search_time")
    private long search_time;
    @Transient
    private boolean isHead=true;
    @Transient
    private boolean isNomal=true;
    /**
     * Leaves every field at its default: id 0, strings null, search_time 0, and both flags true.
     */
    public DesSearchHis()
    {  
        
    }
    public DesSearchHis(String dest_type, String dest_id, String dest_name, String parent_name,  long search_time)
    {
        super();
        this.dest_type = dest_type;
        this.dest_id = dest_id;
        this.dest_name = dest_name;
        this.parent_name = parent_name;
        this.search_time = search_time;
    }
    public int getId()
    {
        return id;
    }
    public void setId(int id)
    {
        this.id = id;
    }
    public String getDest_type()
    {
        return dest_type;
    }
    public void setDest_type(String dest_type)
    {
        this.dest_type = dest_type;
    }
    public String getDest_id()
    {
        return dest_id;
    }
    public void setDest_id(String dest_id)
    {
        this.dest_id = dest_id;
    }
    public String getDest_name()
    {
        return dest_name;
    }
    public void setDest_name(String dest_name)
    {
        this.dest_name = dest_name;
    }
    public String getParent_name()
    {
        return parent_name;
    }
    public void setParent_name(String parent_name)
    {
        this.parent_name = parent_name;
    }
    public long getSearch_time()
    {
        return search_time;
    }
    public void setSearch_time(long search_time)
    {
        this.search_time = search_time;
    }
	/**
	 * The accessor names drop the is prefix of the fields, so the getters are isHead() and
	 * isNomal() and the setters are setHead and setNomal.
	 */
	public boolean isHead() {
		return isHead;
	}
	public void setHead(boolean isHead) {
		this.isHead = isHead;
	}
	public boolean isNomal() {
		return isNomal;
	}
	public void setNomal(boolean isNomal) {
		this.isNomal = isNomal;
	}
    
    
    
}
