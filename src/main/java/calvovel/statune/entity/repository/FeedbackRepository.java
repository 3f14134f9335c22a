/*
 * Sends user feedback to the feedback endpoint through a REST client. Its requests pass through
 * the authenticating factory, which is fed by the session token store. make builds a Feedback from
 * text and postFeedback submits it, while configure wires the endpoint, token store and factory
 * once after injection.
 */
package calvovel.statune.entity.repository;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;

import calvovel.statune.api.client.user.FeedbackClient;
import calvovel.statune.api.http.AuthClientRequestFactory;
import calvovel.statune.api.http.UserAPIEndpoint;
import calvovel.statune.api.response.FeedbackResponse;
import calvovel.statune.api.security.SessionAwareTokenStore;
import calvovel.statune.entity.Feedback;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@EBean
public class FeedbackRepository implements FeedbackClient {

    @RestService
    FeedbackClient client;

    @Bean
    AuthClientRequestFactory requestFactory;

    @Bean
    SessionAwareTokenStore sessionTokenStore;

    @AfterInject
    void configure(){
        client.setRootUrl(UserAPIEndpoint.FEEDBACK);

        RestTemplate rt = client.getRestTemplate();

        // The factory already holds the session token store when it is installed on the template,
        // so the first post goes out with it in place.
        requestFactory.setTokenStore(sessionTokenStore);

        rt.setRequestFactory(requestFactory);
    }

    @Override
    public RestTemplate getRestTemplate() {
        return client.getRestTemplate();
    }

    @Override
    public void setRootUrl(String rootUrl) {
        client.setRootUrl(rootUrl);
    }

    @Override
    public FeedbackResponse postFeedback(Feedback feedback) throws RestClientException {
        // Only postFeedback locks on the client, so getRestTemplate and setRootUrl can run
        // alongside a post.
        synchronized (client) {
            return client.postFeedback(feedback);
        }
    }

    /**
     * Fills application id 1 and feedback status id 2 and sets nothing else. The text is stored as
     * given, including null or empty text.
     */
    public Feedback make(String text) {
        Feedback feedback = new Feedback();
        feedback.setFeedbackText(text);
        feedback.setApplicationId(1);
        feedback.setFeedbackStatusId(2);

        return feedback;
    }
}
