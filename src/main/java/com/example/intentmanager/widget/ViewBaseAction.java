/*
 * Show and hide actions implemented by pop-up views such as PopupWindowView.
 */
package com.example.intentmanager.widget;

public interface ViewBaseAction {
    
    public void show();
    
    public void hide();
    
}
