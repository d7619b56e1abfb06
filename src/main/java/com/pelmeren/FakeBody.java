/*
 * Holds one mutable string with a fixed default, behind a getter and setter.
 */
package com.pelmeren;

public class FakeBody {
    String body = "every post needs a budy <3";

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
