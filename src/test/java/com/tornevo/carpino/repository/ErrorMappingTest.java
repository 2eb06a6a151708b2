/*
 * Tests for CommonAPI.getError, which turns a failed call into a NeksoException subclass that
 * carries an application code, a detail message and an error status. A Retrofit HttpException is
 * built for each case with a chosen status and JSON body. The tests cover statuses with their own
 * class, statuses without one, bodies that are not JSON, and failures that have no HTTP answer at
 * all.
 */
package com.tornevo.carpino.repository;

import com.tornevo.carpino.repository.remote.HttpExceptions.BadRequestException;
import com.tornevo.carpino.repository.remote.HttpExceptions.ExpectationFailException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NotAcceptableException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NotFoundException;
import com.tornevo.carpino.repository.remote.HttpExceptions.PaymentRequiredException;
import com.tornevo.carpino.repository.remote.HttpExceptions.PreconditionFailedException;
import com.tornevo.carpino.repository.remote.HttpExceptions.ServerUnavailableException;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnauthorizedException;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnexpectedException;
import com.tornevo.carpino.repository.remote.REST.CommonAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/** HTTP status + error body -> the NeksoException subclass, its application code and message (CommonAPI.getError). */
@RunWith(RobolectricTestRunner.class)
public class ErrorMappingTest {

    /**
     * A readable error body with code 620 and both a plain message and a user_description; the
     * mapped-status cases expect 620 and the user_description text.
     */
    private static final String BODY = "{\"code\":620,\"message\":\"plain\",\"user_description\":\"for the user\"}";

    @Test
    public void mappedStatusesReadTheBodyCodeAndPreferTheUserDescription() {
        // Each row pairs a status with the exception class getError must return for it; 400 gives
        // BadRequestException and 500 gives ServerUnavailableException.
        Object[][] cases = {
                {400, BadRequestException.class}, {401, UnauthorizedException.class},
                {402, PaymentRequiredException.class}, {404, NotFoundException.class},
                {406, NotAcceptableException.class}, {412, PreconditionFailedException.class},
                {417, ExpectationFailException.class}, {500, ServerUnavailableException.class}};
        for (Object[] c : cases) {
            NeksoException e = CommonAPI.getError(http((Integer) c[0], BODY));
            assertEquals("status " + c[0], c[1], e.getClass());
            assertEquals("status " + c[0], 620, e.getCode());
            assertEquals("status " + c[0], "for the user", e.getDetailMessage());
        }
        // When user_description is missing, the detail message falls back to the plain message,
        // and the body's code, here 630, is still read.
        NeksoException noDescription = CommonAPI.getError(http(401, "{\"code\":630,\"message\":\"plain\"}"));
        assertEquals(630, noDescription.getCode());
        assertEquals("plain", noDescription.getDetailMessage());
    }

    @Test
    public void otherStatusesAndUnreadableBodiesKeepNoCode() {
        // 409 and 503 are not in the table, so even the readable BODY gives UnexpectedException,
        // and its code stays 0.
        for (int status : new int[]{409, 503}) {
            NeksoException e = CommonAPI.getError(http(status, BODY));
            assertEquals("status " + status, UnexpectedException.class, e.getClass());
            assertEquals("status " + status, 0, e.getCode());
        }
        // A non-JSON body still maps 401 to UnauthorizedException, but the code is 0 and the
        // detail message is that class's own DETAIL_MESSAGE.
        NeksoException unreadable = CommonAPI.getError(http(401, "<html>gateway</html>"));
        assertEquals(UnauthorizedException.class, unreadable.getClass());
        assertEquals(0, unreadable.getCode());
        assertEquals(UnauthorizedException.DETAIL_MESSAGE, unreadable.getDetailMessage());
    }

    @Test
    public void failuresWithoutAnHttpAnswerCountAsServerUnavailable() {
        // With no HTTP response, such as this IOException, the result is
        // ServerUnavailableException with code 0 and an error status of 500.
        NeksoException e = CommonAPI.getError(new IOException("connection refused"));
        assertEquals(ServerUnavailableException.class, e.getClass());
        assertEquals(0, e.getCode());
        assertEquals(500, e.getError());
    }

    private static HttpException http(int status, String body) {
        // The body is labelled application/json, so only its content decides whether getError can
        // read it.
        return new HttpException(Response.error(status, ResponseBody.create(MediaType.parse("application/json"), body)));
    }
}
