/*
 * Declares an empty public class with no fields or methods.
 */
package com.brilarix.app.tps.net;

public class BOCParse {

}
