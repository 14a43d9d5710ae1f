/*
 * Declares an empty public utility class that holds no fields or methods.
 */
package MITI.bridges.DbtCloudApi.Import;

public class Util {
}
