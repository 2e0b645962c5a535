package com.dorlebex.http.utils.user.entity;

import java.io.Serializable;

import response.BaseResponse;

/**
 * Reply of user/exist: data is true when the account exists (read with isData).
 */
public class UserExistEntity extends BaseResponse implements Serializable {
}
