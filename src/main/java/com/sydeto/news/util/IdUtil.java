/*
 * Looks up Android resource ids, either by name through the Resources table or by reading a static
 * int field of a class via reflection.
 */
package com.sydeto.news.util;

import android.content.Context;

import java.lang.reflect.Field;

public class IdUtil {
    public static int getId(Context context,String idName,String type) {
        return context.getResources().getIdentifier(idName, type, context.getPackageName());
    }
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            // The argument is ignored for a static field; any lookup or access failure returns -1.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    public static boolean isIdExist(Context context,String idName){
        // getIdentifier returns 0 when no such id exists, so only positive values count.
        return getId(context,idName,"id")>0?true:false;
    }


}
