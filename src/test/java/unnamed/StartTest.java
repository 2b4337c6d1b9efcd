package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cat.platform.j2me.MainLet;

public class StartTest
{
    @Test
    public void midletStartsToTitle() throws Exception
    {
        Harness.start();
        assertTrue(CreditsGame.instance.currentState instanceof TitleState);
    }
}
