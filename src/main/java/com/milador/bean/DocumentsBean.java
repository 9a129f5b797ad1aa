/*
 * Describes documents to collect. Each entry of the DocumentFields list gives a label, key,
 * storage directory, type, expiry-date settings, a mandatory flag, minimum and maximum image
 * counts and extra sub-fields. Each DocumentData also keeps client-side values that have no JSON
 * key: an expiry date, its display form and a list of DocumentImage entries. A DocumentImage
 * records one image as a URI, a File, a file name and the field key and directory it belongs to.
 * The server's flags and counts are strings, so the min and max image counts need parsing before
 * any comparison.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentsBean extends ResponseBean {

    public List<DocumentData> getDocumentDataList() {
        return documentDataList;
    }

    public void setDocumentDataList(List<DocumentData> documentDataList) {
        this.documentDataList = documentDataList;
    }

    /**
     * The JSON key is capitalised, DocumentFields, unlike the snake_case keys inside each entry.
     */
    @SerializedName("DocumentFields")
    private List<DocumentData> documentDataList;

    /**
     * Prefixes the inherited ResponseBean text through super.toString().
     */
    @Override
    public String toString() {
        return "DocumentsBean{" +
                super.toString() +
                " documentDataList=" + documentDataList +
                '}';
    }

    /**
     * Non-static inner class, so each instance belongs to a DocumentsBean. Java serialization of
     * an inner-class object also writes its enclosing instance.
     */
    public class DocumentData implements Serializable {
        @SerializedName("field_label")
        private String fieldLabel;

        @SerializedName("field_key")
        private String fieldKey;

        @SerializedName("directory_name")
        private String directoryName;

        @SerializedName("type")
        private String type;

        @SerializedName("to_show_expiry_date")
        private String showExpiryDate;

        @SerializedName("is_mandatory")
        private String isFieldMandatory;

        @SerializedName("max_image_count")
        private String maxImage;

        @SerializedName("min_image_count")
        private String minImage;

        @SerializedName("expiry_date_key")
        private String expiryDateKey;

        public List<Field> getAdditionalFields() {
            return additionalFields;
        }

        public void setAdditionalFields(List<Field> additionalFields) {
            this.additionalFields = additionalFields;
        }

        @SerializedName("add_more_fields")
        private List<Field> additionalFields;

        private String expiryDate = "";

        private String displayExpiryDate = "";


        /**
         * Package-private, with an empty ArrayList initializer, so a newly constructed
         * DocumentData accepts images through getDocumentImageList().add before any setter runs.
         * setDocumentImageList stores the caller's list reference itself, not a copy.
         */
        List<DocumentImage> documentImageList = new ArrayList<>();

        public String getDirectoryName() {
            return directoryName;
        }

        public String getDisplayExpiryDate() {
            return displayExpiryDate;
        }

        public List<DocumentImage> getDocumentImageList() {
            return documentImageList;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getExpiryDateKey() {
            return expiryDateKey;
        }

        public String getFieldKey() {
            return fieldKey;
        }

        public String getFieldLabel() {
            return fieldLabel;
        }

        public String getShowExpiryDate() {
            return showExpiryDate;
        }

        public String getType() {
            return type;
        }

        public String getIsFieldMandatory() {
            return isFieldMandatory;
        }

        public String getMaxImage() {
            return maxImage;
        }

        public String getMinImage() {
            return minImage;
        }

        public void setDirectoryName(String directoryName) {
            this.directoryName = directoryName;
        }

        public void setDisplayExpiryDate(String displayExpiryDate) {
            this.displayExpiryDate = displayExpiryDate;
        }

        public void setDocumentImageList(List<DocumentImage> documentImageList) {
            this.documentImageList = documentImageList;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setExpiryDateKey(String expiryDateKey) {
            this.expiryDateKey = expiryDateKey;
        }

        public void setFieldKey(String fieldKey) {
            this.fieldKey = fieldKey;
        }

        public void setFieldLabel(String fieldLabel) {
            this.fieldLabel = fieldLabel;
        }

        public void setShowExpiryDate(String showExpiryDate) {
            this.showExpiryDate = showExpiryDate;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setIsFieldMandatory(String fieldMandatory) {
            isFieldMandatory = fieldMandatory;
        }

        public void setMaxImage(String maxImage) {
            this.maxImage = maxImage;
        }

        public void setMinImage(String minImage) {
            this.minImage = minImage;
        }

        /**
         * Prints maxImage and minImage without quotes even though they are strings, and omits
         * expiryDateKey, displayExpiryDate and additionalFields.
         */
        @Override
        public String toString() {
            return "DocumentData{" +
                    "fieldLabel='" + fieldLabel + '\'' +
                    ", fieldKey='" + fieldKey + '\'' +
                    ", directoryName='" + directoryName + '\'' +
                    ", type='" + type + '\'' +
                    ", showExpiryDate='" + showExpiryDate + '\'' +
                    ", isFieldMandatory='" + isFieldMandatory + '\'' +
                    ", maxImage=" + maxImage +
                    ", minImage=" + minImage +
                    ", expiryDate='" + expiryDate + '\'' +
                    ", documentImageList=" + documentImageList +
                    '}';
        }
    }

    public class DocumentImage implements Serializable {
        private String imageUri;
        private File imageFile;
        private String directoryName;
        private String fieldKey;
        private String fileName;

        public String getDirectoryName() {
            return directoryName;
        }

        public String getFieldKey() {
            return fieldKey;
        }

        public String getFileName() {
            return fileName;
        }

        public File getImageFile() {
            return imageFile;
        }

        public String getImageUri() {
            return imageUri;
        }

        public void setDirectoryName(String directoryName) {
            this.directoryName = directoryName;
        }

        public void setFieldKey(String fieldKey) {
            this.fieldKey = fieldKey;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setImageFile(File imageFile) {
            this.imageFile = imageFile;
        }

        public void setImageUri(String imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        public String toString() {
            return "DocumentImage{" +
                    "imageUri='" + imageUri + '\'' +
                    ", imageFile=" + imageFile +
                    ", directoryName='" + directoryName + '\'' +
                    ", fieldKey='" + fieldKey + '\'' +
                    ", fileName='" + fileName + '\'' +
                    '}';
        }
    }
}
