package com.example.zaowushaonian_android;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.example.zaowushaonian_android.activity.BMainActivity;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.util.LoginDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs A1-A8: start, guide, log in, register, passwords, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void server() {
		TestApp.server();
	}

	@Test
	public void logInWithMobileAndPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.tv_login_login).performClick();
		TestApp.next(login, BMainActivity.class);
		assertEquals("1", new LoginDB(RuntimeEnvironment.getApplication()).getUser().getUserID());
	}
}
