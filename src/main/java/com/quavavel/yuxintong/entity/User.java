package com.quavavel.yuxintong.entity;

/**
 * 用户
 */
public class User {
}
