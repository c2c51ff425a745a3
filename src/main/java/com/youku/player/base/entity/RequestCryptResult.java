/*
 * Holds a request's result: encrypt_type 1 means encrypted, and status "success" means success.
 */
package com.youku.player.base.entity;

public class RequestCryptResult {
    public int encrypt_type;
    public String data;
    public String status; // 请求是否成功
    
    public boolean isEncry() {
        return encrypt_type == 1;
    }
    
    public boolean isSuccess() {
        return status.equals("success");
    }
}
