/*
 * Groups ImageStatus items under one title, flagged as video or not.
 */
package com.solnotix.statusstoriesaver.model;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class ImageStatusHeader {

  private String title;
  private boolean is_video = false;
  private ArrayList<ImageStatus> arr_images = new ArrayList<>();

  /**
   * Replaces the field's default empty list with the given one, so passing null leaves the list
   * null.
   */
  public ImageStatusHeader(String title, ArrayList<ImageStatus> arr_images, boolean is_video) {
    this.title = title;
    this.arr_images = arr_images;
    this.is_video = is_video;
  }

  /**
   * Returns the stored list itself, so changes made to it show up in this header.
   */
  public ArrayList<ImageStatus> getArr_images() {
    return arr_images;
  }

  public String getTitle() {
    return title;
  }

  public boolean isIs_video() {
    return is_video;
  }

  public void setArr_images(ArrayList<ImageStatus> arr_images) {
    this.arr_images = arr_images;
  }

  public void setIs_video(boolean is_video) {
    this.is_video = is_video;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
