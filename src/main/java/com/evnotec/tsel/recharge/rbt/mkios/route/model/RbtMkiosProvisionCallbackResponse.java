/*
 * Holds a gateway response code and message that are set once through the generated all-arguments
 * constructor; Lombok adds the getters and toString, and the class is Serializable.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class RbtMkiosProvisionCallbackResponse implements Serializable {

    private static final long serialVersionUID = -4791563367393208465L;

    private final String responseCode;
    private final String responseMessage;
}
