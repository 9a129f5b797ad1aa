package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the API responses. Subclasses inherit these keys, and Gson fills them from the same JSON
 * object. A subclass must not declare another field mapped to one of these keys, or Gson throws
 * IllegalArgumentException for duplicate JSON fields. No serialVersionUID is declared, so Java
 * derives one from the class shape, and adding or removing a field breaks reading instances
 * serialized before.
 */
public class ResponseBean implements Serializable
{

    @SerializedName("response_status")
    public String responseStatus;

    @SerializedName("message")
    public String message;

    @SerializedName("time_format")
    public String timeformat;

    @SerializedName("statecode")
    public String stateCode;

    /**
     * Typed as String. A JSON number or boolean under "data" is turned into its text, but an
     * object or array here makes Gson throw JsonSyntaxException.
     */
    @SerializedName("data")
    public String responseData;

    @SerializedName("pick_date")
    public String responsePickDate;

    @SerializedName("contact_num")
    public String contactNumber;


    /**
     * Obtiene el estatus de la repuesta
     */
    public String getResponseStatus() {
        return responseStatus;
    }

    /**
     * Obtiene el mensaje de respuesta
     */
    public String getMessage() {
        return message;
    }

    /**
     * Obtiene el formato de tiempo
     */
    public String getTimeformat() {
        return timeformat;
    }

    /**
     * Obtiene el codigo de estado
     */
    public String getStateCode() {
        return stateCode;
    }

    /**
     * Obtiene la data
     */
    public String getResponseData() {
        return responseData;
    }

    /***
     * Obtiene la fecha de recogida en la respuesta
     */
    public String getResponsePickDate() {
        return responsePickDate;
    }

    /**
     * Obtiene el numero de telefono de contacto
     */
    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * Establece el estatus de la respuesta
     */
    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Establece el mensaje de respuesta
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Establece el formato de tiempo
     */
    public void setTimeformat(String timeformat) {
        this.timeformat = timeformat;
    }

    /**
     * Establece el código de estado
     */
    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    /**Establece la data */
    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    /**
     * Establece la fecha de recogida
     */
    public void setResponsePickDate(String responsePickDate) {
        this.responsePickDate = responsePickDate;
    }

    /**
     * Establece el número de teléfono de contacto
     */
    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    @Override
    public String toString() {
        return "ResponseBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", timeformat='" + timeformat + '\'' +
                ", stateCode='" + stateCode + '\'' +
                ", responseData='" + responseData + '\'' +
                ", responsePickDate='" + responsePickDate + '\'' +
                ", contactNumber='" + contactNumber + '\'' +
                '}';
    }
}
