/*
 * Has no fields, so Gson parses the reply and keeps nothing of it.
 */
package com.obvalia.bdmereward.models;

public class DailyCheckingResponse {
}
