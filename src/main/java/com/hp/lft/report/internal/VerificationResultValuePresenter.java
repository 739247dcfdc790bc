package com.hp.lft.report.internal;

public interface VerificationResultValuePresenter {

    /**
     * presents the result of one verification
     * @param value - the verification data
     * @return HTML representation of the verification
     */
    String presentValue(Object value);
}
