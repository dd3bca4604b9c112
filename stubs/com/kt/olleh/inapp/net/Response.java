// Stand-in for the KT olleh in-app SDK's API answer; KT's store is not here.
package com.kt.olleh.inapp.net;

public class Response {
}
