/*
 * Holds a reply to submit: text, material and service cost as strings, and image references.
 */
package com.velrenex.android.hui.costing.mode.request;

import java.util.ArrayList;

public class ReplyThemeData {
    public String reply_content;
    public String material_cost;
    public String service_cost;
    public ArrayList<String> reply_images;

}
