package net.quavitra.vokal.networking.model;

import com.google.gson.annotations.Expose;

import java.util.Collection;

/**
 * A ServiceResponse that also carries the reply's data; data is null when the status is an error.
 */
public class DataResponse<T extends Collection<?>> extends ServiceResponse {

    @Expose
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
