/*
 * Wraps Picasso loading into an ImageView. Every method decodes with RGB_565, which uses two bytes
 * per pixel instead of four, and neither reads from nor writes to Picasso's memory cache, so each
 * call fetches the image again. The variants differ in their placeholder and error drawables and
 * in whether the URL gets a size suffix from processPath.
 */
package com.sydeto.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sydeto.news.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ImageLoadHelper {

    public static void loadWith(Context context, ImageView imageView, String path) {
        Picasso.get().load(path).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
    }

    public static void loadWithNoProcess(Context context, ImageView netimage, String path, int placeh, int erroe) {
        Picasso.get().load(path).placeholder(placeh).error(erroe).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(netimage);
    }
    public static void loadWithsave(Context context, ImageView netimage, String path, int placeh, int erroe) {
        Picasso.get().load(path).placeholder(placeh).error(erroe).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(netimage);
    }
    public static void loadWithNoProcess_NoPlaceholder(Context context, ImageView netimage, String path){
        Picasso.get().load(path).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(netimage);
    }
    public static void loadMusicplaceholder(Context context, ImageView netimage, String path){
        // Shows the fixed disk cover drawable while loading; no error drawable is set.
        Picasso.get().load(path).config(Bitmap.Config.RGB_565).placeholder(R.mipmap.diskcover).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(netimage);
    }
    /**
     * Requests a sized image by passing the path through processPath with the given width and
     * height before loading.
     */
    public static void load(Context context, ImageView netimage, String path, int widht, int height, boolean islocal, int placeh, int erroe) {
        if(islocal){
            Picasso.get().load(processPath(path,widht,height)).placeholder(placeh).error(erroe).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(netimage);
        }else{
            Picasso.get().load(processPath(path,widht,height)).placeholder(placeh).error(erroe).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(netimage);
        }

    }




    /**
     * Appends the size as a query suffix; for example, path "a.jpg" with 320 and 200 gives
     * "a.jpg?imageView2/1/w/320/h/200".
     */
    public static String processPath(String path,int width,int height) {
        return path+"?imageView2/1/w/"+width+"/h/"+height;
    }
    public static String processPath(String path) {
        // Same suffix with a fixed size of 240 by 180.
        return path+"?imageView2/1/w/240/h/180";
    }
}
