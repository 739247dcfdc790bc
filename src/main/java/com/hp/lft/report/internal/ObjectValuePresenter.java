package com.hp.lft.report.internal;

public interface ObjectValuePresenter {

    /**
     * interface for object to string converter
     * @param value - the object to convert
     * @return string representation of the object
     */
    String present(Object value);
}
