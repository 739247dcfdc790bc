package com.hp.lft.report.internal;

public interface ObjectValuePresenterFactory {

    /**
     * gets presenter for given object type
     * @param value - the value to get for
     * @return presenter for given value type
     */
    ObjectValuePresenter getPresenter(Object value);
}
