/*
 * Callback contract: update takes any payload and reports a boolean result.
 */
package com.example.bingzhuolee.simpletouchassis;

public interface Observer {
    boolean update(Object data);

}
