// Stand-in for Baidu's BDLocation: a fix with its address parts.
package com.baidu.location;

public class BDLocation {
    private String addrStr;
    private String province;
    private String city;
    private String district;

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
