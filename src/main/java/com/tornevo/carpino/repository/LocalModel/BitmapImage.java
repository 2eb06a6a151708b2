/*
 * Pairs an Image's id, type, owner id and path with a decoded Android Bitmap held in memory. The
 * Bitmap field is transient, so Java serialization skips it, and a restored object has a null
 * image while the path is kept. The nested Builder gathers the five values and passes its userId
 * to the constructor as the owner id.
 */
package com.tornevo.carpino.repository.LocalModel;

import android.graphics.Bitmap;

public class BitmapImage extends Image {

    /**
     * Not written by Java serialization; after reading an object back, the image is null.
     */
    private transient Bitmap image;

    public BitmapImage() {
    }

    public BitmapImage(String id, Type type, String ownerId, Bitmap image, String path) {
        super(id, type, ownerId, path);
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

        /**
         * Stored here as userId but handed to the constructor as ownerId.
         */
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

        /**
         * Unset values stay null in the built image.
         */
        public BitmapImage build() {
            return new BitmapImage(id, type, userId, image, path);
        }
    }
}
