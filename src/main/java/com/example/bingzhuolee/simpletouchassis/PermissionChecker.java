/*
 * Two boolean permission queries. MainActivity calls both on every create, resume and destroy,
 * then stores the answers.
 */
package com.example.bingzhuolee.simpletouchassis;

public interface PermissionChecker {
    boolean checkAccessibilityPermission();
    boolean checkFlowPermission();
}
