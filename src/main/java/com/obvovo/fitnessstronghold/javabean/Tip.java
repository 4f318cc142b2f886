/*
 * Three public string fields, summary, source_url and source, with no logic.
 */
package com.obvovo.fitnessstronghold.javabean;

public class Tip {
    public String summary;
    public String source_url;
    public String source;
}
