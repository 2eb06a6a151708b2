/*
 * Adds an in-memory Android Bitmap to an Image record, whose id, type, user id and path go to the
 * Image constructor. The bitmap field is transient, so Java serialization leaves it out and a
 * deserialized object has a null image. The Builder collects all five values and passes them to
 * the full constructor.
 */
package com.tornevo.carpino.models;

import android.graphics.Bitmap;

import com.tornevo.carpino.repository.LocalModel.Image;

public class BitmapImage extends Image {
  private transient Bitmap image;


  public BitmapImage() {

  }

  public BitmapImage(String id, Type type, String userId, Bitmap image, String path) {
    super(id, type, userId, path);
    this.image = image;
  }

  public Bitmap getImage() {
    return image;
  }

  public void setImage(Bitmap image) {
    this.image = image;
  }

  public static class Builder {
    private String id;
    private Type type;
    private String userId;
    private Bitmap image;
    private String path;

    public Builder setId(String id) {
      this.id = id;
      return this;
    }

    public Builder setType(Type type) {
      this.type = type;
      return this;
    }

    public Builder setUserId(String userId) {
      this.userId = userId;
      return this;
    }

    public Builder setImage(Bitmap image) {
      this.image = image;
      return this;
    }

    public Builder setPath(String path) {
      this.path = path;
      return this;
    }

    public BitmapImage build() {
      return new BitmapImage(id, type, userId, image, path);
    }
  }
}
