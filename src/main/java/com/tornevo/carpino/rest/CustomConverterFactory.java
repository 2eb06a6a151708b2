package com.tornevo.carpino.rest;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

//Registered as a custom converter
public final class CustomConverterFactory extends Converter.Factory {

    public CustomConverterFactory(){ }

    //This method is called when retrofit2 has to convert a ResponseBody to object
    //type            : the object return type
    //annotations     : all inline annotations of the method
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        //convert a ResponseBody to JSONObject
        if (JSONObject.class.equals(type)){
            // Only a return type of exactly JSONObject gets this converter; subclasses do not
            // match.
            return (ResponseBody body) -> {
                JSONObject result = null;
                try{
                    // Reading body.string() consumes the body, so it can be read only once.
                    result = new JSONObject(body.string());
                }catch(Exception ex){
                    // unparsable body yields null
                }
                // A body that is not a JSON object gives null instead of an error, so callers must
                // check for null.
                return result;
            };
        }else if (String.class.equals(type)){
            return (ResponseBody body) -> {
                // The raw body text is returned as it is, with no parsing.
                return body.string();
            };
        }else{
            // this object has no converter registered for itself.
            // we want it (the object) handled by its default converter, so return null here to
            // let retrofit2 pick the next converter from the converter array.
            return null;
        }
    }
}
