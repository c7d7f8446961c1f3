/*
 * Describes one status file by name, path, last-modified time, duration and an index number, all
 * fixed by the constructor and changeable through setters.
 */
package com.solnotix.statusstoriesaver.model;

import android.support.annotation.Keep;

@Keep
public class ImageStatus {

  private String image_name;
  private String image_path;
  /**
   * Kept as long values and returned unchanged; nothing here checks that they are non-negative.
   */
  private long last_modified, duration;
  private int index_no;

  /**
   * The index argument is stored as index_no; the getters return every value as given, with no
   * null or range checks.
   */
  public ImageStatus(String image_name, String image_path, long last_modified, long duration, int index) {
    this.image_name = image_name;
    this.image_path = image_path;
    this.last_modified = last_modified;
    this.duration = duration;
    this.index_no = index;
  }

  public long getDuration() {
    return duration;
  }

  public String getImage_name() {
    return image_name;
  }

  public String getImage_path() {
    return image_path;
  }

  public int getIndex_no() {
    return index_no;
  }

  public long getLast_modified() {
    return last_modified;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setImage_name(String image_name) {
    this.image_name = image_name;
  }

  public void setImage_path(String image_path) {
    this.image_path = image_path;
  }

  public void setIndex_no(int index_no) {
    this.index_no = index_no;
  }

  public void setLast_modified(long last_modified) {
    this.last_modified = last_modified;
  }
}
