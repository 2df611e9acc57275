/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.lordanix.surfnewsfortv.beans.events;

public class ChannelEvents {

}
