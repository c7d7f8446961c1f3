/*
 * Holds a category's id, name and image reference; the name and image getters return an empty
 * string instead of null.
 */
package com.solnotix.statusstoriesaver.model;

import android.support.annotation.Keep;

@Keep
public class Category {

  private String ID, category_name, category_image;

  /**
   * Leaves every field null until the setters fill them.
   */
  public Category() {
  }

  public Category(String id, String name, String thumb) {
    this.ID = id;
    this.category_name = name;
    this.category_image = thumb;
  }

  public String getCategory_image() {
    return category_image == null ? "" : category_image;
  }

  public String getCategory_name() {
    return category_name == null ? "" : category_name;
  }

  /**
   * Unlike the other getters, this may return null.
   */
  public String getID() {
    return ID;
  }

  public void setCategory_image(String category_image) {
    this.category_image = category_image;
  }

  public void setCategory_name(String category_name) {
    this.category_name = category_name;
  }

  public void setID(String ID) {
    this.ID = ID;
  }
}
