package com.ZenveLix.newspapers;

/**
 * One entry of the country table that the splash builds from the parallel country resources.
 */
public class ActiveCountry
{
    public String countryExampleLink;
    public String countryLocaleLangNews;
    public String countryLocaleLangCountry;
    public String countryPackageName;
    public String countrySelectName;
    public String title;
    public String countryName;
}
