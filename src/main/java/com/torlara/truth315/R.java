package com.torlara.truth315;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
}
