/*
 * Maps a profile-view response made of a status string, a message and a data object parsed into
 * DriverData. DriverData adds driver, car and document-image fields on top of what EditProfileBean
 * declares. Gson fills the outer object, then the nested data object, then its images array as
 * DocumentImages elements. DriverData and DocumentImages are inner, non-static classes, so code
 * that builds them directly needs an outer instance, as in profile.new DriverData(). toString()
 * nests the inner objects' own toString() output, so one call describes the whole response.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewProfileBean {

    /**
     * Private with accessors, unlike responseStatus and message below, which have no getter or
     * setter and are read and written as public fields.
     */
    @SerializedName("data")
    private DriverData driverData;
    @SerializedName("response_status")
    public String responseStatus;
    @SerializedName("message")
    public String message;

    public DriverData getDriverData() {
        return driverData;
    }

    public void setDriverData(DriverData driverData) {
        this.driverData = driverData;
    }

    /**
     * driverData is printed through DriverData.toString(), or as "null" when the data key was
     * absent.
     */
    @Override
    public String toString() {
        return "ViewProfileBean{" +
                "driverData=" + driverData +
                ", responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Gson also maps fields inherited from EditProfileBean. If any inherited field uses one of the
     * keys declared here, Gson rejects the class for declaring two fields with the same JSON name.
     */
    public class DriverData extends EditProfileBean {
        /**
         * The JSON keys "name" and "email" fill driverName and driverEmail; Gson goes by the
         * annotation, not the Java name.
         */
        @SerializedName("name")
        private String driverName;
        @SerializedName("email")
        private String driverEmail;

        /**
         * Declared above its field, which Java allows. first_name and last_name are kept
         * separately from the single name key.
         */
        public String getFirstName() {
            return firstName;
        }

        @SerializedName("first_name")
        private String firstName;

        @SerializedName("last_name")
        private String lastName;

        public String getLastName() {
            return lastName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        /**
         * The key is "rating" here but "ratting" in UserData, so a response using one spelling
         * leaves the other class's field null.
         */
        @SerializedName("rating")
        private String driverRating;
        @SerializedName("mobile")
        private String driverMobile;
        /**
         * total_trip is kept as a String here, while UserData parses the same key as an Integer.
         */
        @SerializedName("total_trip")
        private String driverTotalTrip;
        @SerializedName("profilepic")
        private String driverProfilePic;
        @SerializedName("phone_code")
        private String phoneCode;
        /**
         * Kept as the raw string from JSON; nothing here parses or validates the date.
         */
        @SerializedName("licence_expiry_date")
        private String licenceExpiryDate;
        /**
         * Filled from the images array, with each element becoming a DocumentImages holding a
         * type, image, name and expiry date. A missing key leaves the list null rather than empty.
         */
        @SerializedName("images")
        private List<DocumentImages> documentImagesList;
        @SerializedName("car_model")
        private String carModel;
        @SerializedName("car_color")
        private String carColor;
        @SerializedName("car_number")
        private String carNumber;
        @SerializedName("car_year")
        private String carYear;
        @SerializedName("car_make")
        private String carMake;
        /**
         * Door count, seating capacity and third-row value all stay strings; none is converted to
         * a number or boolean here.
         */
        @SerializedName("car_doors")
        private String carDoors;
        @SerializedName("car_seating_capacity")
        private String carSeatingCapacity;
        @SerializedName("car_third_row_seating")
        private String carThirdRowSeating;
        /**
         * The four side images are plain strings as received; nothing in this class loads or
         * checks them.
         */
        @SerializedName("car_front_image")
        private String carFrontImage;
        @SerializedName("car_back_image")
        private String carBackImage;
        @SerializedName("car_left_image")
        private String carLeftImage;
        @SerializedName("car_right_image")
        private String carRightImage;

        public String getDriverName() {
            return driverName;
        }

        public String getDriverEmail() {
            return driverEmail;
        }

        public String getDriverRating() {
            return driverRating;
        }

        public String getDriverMobile() {
            return driverMobile;
        }

        public String getDriverTotalTrip() {
            return driverTotalTrip;
        }

        public String getDriverProfilePic() {
            return driverProfilePic;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public String getLicenceExpiryDate() {
            return licenceExpiryDate;
        }

        public List<DocumentImages> getDocumentImagesList() {
            return documentImagesList;
        }

        public String getCarModel() {
            return carModel;
        }

        public String getCarColor() {
            return carColor;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public String getCarYear() {
            return carYear;
        }

        public String getCarMake() {
            return carMake;
        }

        public String getCarDoors() {
            return carDoors;
        }

        public String getCarSeatingCapacity() {
            return carSeatingCapacity;
        }

        public String getCarThirdRowSeating() {
            return carThirdRowSeating;
        }

        public String getCarFrontImage() {
            return carFrontImage;
        }

        public String getCarBackImage() {
            return carBackImage;
        }

        public String getCarLeftImage() {
            return carLeftImage;
        }

        public String getCarRightImage() {
            return carRightImage;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setDriverEmail(String driverEmail) {
            this.driverEmail = driverEmail;
        }

        public void setDriverRating(String driverRating) {
            this.driverRating = driverRating;
        }

        public void setDriverMobile(String driverMobile) {
            this.driverMobile = driverMobile;
        }

        public void setDriverTotalTrip(String driverTotalTrip) {
            this.driverTotalTrip = driverTotalTrip;
        }

        public void setDriverProfilePic(String driverProfilePic) {
            this.driverProfilePic = driverProfilePic;
        }

        public void setPhoneCode(String phoneCode) {
            this.phoneCode = phoneCode;
        }

        public void setLicenceExpiryDate(String licenceExpiryDate) {
            this.licenceExpiryDate = licenceExpiryDate;
        }

        public void setDocumentImagesList(List<DocumentImages> documentImagesList) {
            this.documentImagesList = documentImagesList;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public void setCarColor(String carColor) {
            this.carColor = carColor;
        }

        public void setCarNumber(String carNumber) {
            this.carNumber = carNumber;
        }

        public void setCarYear(String carYear) {
            this.carYear = carYear;
        }

        public void setCarMake(String carMake) {
            this.carMake = carMake;
        }

        public void setCarDoors(String carDoors) {
            this.carDoors = carDoors;
        }

        public void setCarSeatingCapacity(String carSeatingCapacity) {
            this.carSeatingCapacity = carSeatingCapacity;
        }

        public void setCarThirdRowSeating(String carThirdRowSeating) {
            this.carThirdRowSeating = carThirdRowSeating;
        }

        public void setCarFrontImage(String carFrontImage) {
            this.carFrontImage = carFrontImage;
        }

        public void setCarBackImage(String carBackImage) {
            this.carBackImage = carBackImage;
        }

        public void setCarLeftImage(String carLeftImage) {
            this.carLeftImage = carLeftImage;
        }

        public void setCarRightImage(String carRightImage) {
            this.carRightImage = carRightImage;
        }

        /**
         * Prints only the fields declared in this class; inherited EditProfileBean fields are not
         * shown because super.toString() is not called.
         */
        @Override
        public String toString() {
            // documentImagesList prints through List.toString, e.g. "[DocumentImages{type='a',
            // ...}, DocumentImages{...}]", or as "null". first_name and last_name follow with a
            // leading space, no comma and unquoted values, e.g. "...carRightImage='x'
            // first_name=Ann last_name=Lee}".
            return "DriverData{" +
                    "driverName='" + driverName + '\'' +
                    ", driverEmail='" + driverEmail + '\'' +
                    ", driverRating='" + driverRating + '\'' +
                    ", driverMobile='" + driverMobile + '\'' +
                    ", driverTotalTrip='" + driverTotalTrip + '\'' +
                    ", driverProfilePic='" + driverProfilePic + '\'' +
                    ", phoneCode='" + phoneCode + '\'' +
                    ", licenceExpiryDate='" + licenceExpiryDate + '\'' +
                    ", documentImagesList=" + documentImagesList +
                    ", carModel='" + carModel + '\'' +
                    ", carColor='" + carColor + '\'' +
                    ", carNumber='" + carNumber + '\'' +
                    ", carYear='" + carYear + '\'' +
                    ", carMake='" + carMake + '\'' +
                    ", carDoors='" + carDoors + '\'' +
                    ", carSeatingCapacity='" + carSeatingCapacity + '\'' +
                    ", carThirdRowSeating='" + carThirdRowSeating + '\'' +
                    ", carFrontImage='" + carFrontImage + '\'' +
                    ", carBackImage='" + carBackImage + '\'' +
                    ", carLeftImage='" + carLeftImage + '\'' +
                    ", carRightImage='" + carRightImage + '\'' +
                    " first_name="+firstName+
                    " last_name="+lastName+
                    '}';
        }
    }

    /**
     * An inner class, so creating one in code needs an enclosing ViewProfileBean. Its fields are
     * declared after its accessors, which Java allows.
     */
    public class DocumentImages {
        @SerializedName("type")
        private String type;

        public String getType() {
            return type;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        /**
         * image and expiry_date are kept as the raw strings from JSON, with no loading or date
         * parsing.
         */
        @SerializedName("image")
        private String image;
        @SerializedName("name")
        private String name;
        @SerializedName("expiry_date")
        private String expiryDate;

        /**
         * Gives one bracketed entry per element when the outer list is printed, e.g.
         * "DocumentImages{type='x', image='y', name='z', expiryDate='w'}".
         */
        @Override
        public String toString() {
            return "DocumentImages{" +
                    "type='" + type + '\'' +
                    ", image='" + image + '\'' +
                    ", name='" + name + '\'' +
                    ", expiryDate='" + expiryDate + '\'' +
                    '}';
        }
    }

}
