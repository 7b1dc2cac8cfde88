package com.briverel.kids_dr.bean.yesapi;

/**
 * Reply to YesApiService.getPrologue. No caller reads its fields yet, so none are mapped.
 */
public class PrologueResponse {
}
