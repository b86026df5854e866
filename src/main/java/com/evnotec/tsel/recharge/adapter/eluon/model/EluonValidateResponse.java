package com.evnotec.tsel.recharge.adapter.eluon.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Status 0 means the content is valid, and then the code, artist and title describe it.
 */
@Getter
@ToString
@AllArgsConstructor
public class EluonValidateResponse implements Serializable {

    private static final long serialVersionUID = 6016240751920424163L;

    private final Integer validateStatus;
    private final String rbtCode;
    private final String rbtArtist;
    private final String rbtTitle;

    public boolean isOk() {
        return validateStatus.equals(0);
    }
}
