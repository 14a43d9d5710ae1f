/*
 * Declares one string constant naming the DBT property usage tag.
 */
package MITI.bridges.DbtCloudApi.Import;

public class Constants {
    public static final String PROPERTY_USAGE_DBT = "DBT";
}
