/*
 * Groups a brand name with its list of models and reports the model count through Countable.
 */
package com.aldevio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.Countable;

public class BrandInfo implements Parcelable, Countable<ModelInfo> {

    private String name;
    private List<ModelInfo> models;

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public List<ModelInfo> getModels() {
	return this.models;
    }

    public void setModels(List<ModelInfo> models) {
	this.models = models;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int count() {
	return models.size();
    }
}
