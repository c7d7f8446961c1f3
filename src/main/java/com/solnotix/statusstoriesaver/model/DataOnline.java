/*
 * Holds one online video entry as five strings that are set only through setters, since the class
 * declares no constructor of its own.
 */
package com.solnotix.statusstoriesaver.model;

import android.support.annotation.Keep;

@Keep
public class DataOnline {

  private String ID, video_name, file_path, file_image, duration;

  /**
   * Every getter except getID maps null to an empty string, so callers can use the result without
   * a null check.
   */
  public String getDuration() {
    return duration == null ? "" : duration;
  }

  public String getFile_image() {
    return file_image == null ? "" : file_image;
  }

  public String getFile_path() {
    return file_path == null ? "" : file_path;
  }

  /**
   * Returns null if setID was never called.
   */
  public String getID() {
    return ID;
  }

  public String getVideo_name() {
    return video_name == null ? "" : video_name;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public void setFile_image(String file_image) {
    this.file_image = file_image;
  }

  public void setFile_path(String file_path) {
    this.file_path = file_path;
  }

  public void setID(String ID) {
    this.ID = ID;
  }

  public void setVideo_name(String video_name) {
    this.video_name = video_name;
  }
}
