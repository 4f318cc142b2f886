// Stand-in for TalkingData's TDAccount (statistics SDK): the account types the app reports.
package com.tendcloud.tenddata;

public class TDAccount {

    public enum AccountType {
        REGISTERED
    }
}
