/*
 * Response payload carrying a list of cities and an update time, serializable under a fixed
 * version id.
 */
package com.melleno.android.city;

import com.melleno.android.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CityList extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 3966453338466487959L;
    public long updateTime;
    public List<City> cities;

}
